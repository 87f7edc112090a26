/*
 * Wraps a single ResponseServerErrorCodeMeta, reached only through a plain getter and setter.
 */
package com.orange.ic.orangetv.datamodel;

import com.orange.ic.orangetv.datamodel.userlogin.ResponseServerErrorCodeMeta;

public class ResponseServerErrorCode {


    private ResponseServerErrorCodeMeta meta;


    public ResponseServerErrorCodeMeta getMeta() {
        return meta;
    }

    public void setMeta(ResponseServerErrorCodeMeta meta) {
        this.meta = meta;
    }

}
