/*
 * The protected constructor allows only subclasses; fastjson reads T from the anonymous subclass's
 * generic superclass.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.abnormal.bean;

import com.alibaba.fastjson.TypeReference;

/**
 * The type a reply is parsed into, named by an anonymous subclass:
 * {@code new TypeReferenceTest<UploadImageBean>(){}}.
 */
public class TypeReferenceTest<T> extends TypeReference<T> {

    protected TypeReferenceTest() {
        super();
    }
}
