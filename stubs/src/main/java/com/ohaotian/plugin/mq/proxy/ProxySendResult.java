// Stand-in for the plugin framework's send result, which no registry serves.
package com.ohaotian.plugin.mq.proxy;

public class ProxySendResult {
}
