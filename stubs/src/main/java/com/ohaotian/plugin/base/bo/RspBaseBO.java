// Stand-in for the plugin framework's base response, which no registry serves.
package com.ohaotian.plugin.base.bo;

import lombok.Data;

@Data
public class RspBaseBO {
    private String code;
    private String message;
}
