/*
 * Holds the recognition service's answer, read after a request built from ICardRequestDto. It is a
 * plain serializable value whose data stays null when no card data came back.
 */
package com.jd.mrd.scanocrlib.jsf;

import com.jd.mrd.scanocrlib.bean.IdCardInfoBean;

import java.io.Serializable;

/**
 * The recognition service's answer: a code, a message and, when the card was read, its data.
 */
public class ICardResponseDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 0 when the answer does not set it.
     */
    private int code;
    private String msg;
    private IdCardInfoBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public IdCardInfoBean getData() {
        return data;
    }

    public void setData(IdCardInfoBean data) {
        this.data = data;
    }
}
