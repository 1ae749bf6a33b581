/*
 * Stand-in for the ID-card OCR service's client (the OCR library's CardRequestSender), which sends
 * the captured front of an ID card with the account's credentials to JD's recognition service and
 * hands the card data back. It is a stand-in: no recognition service can be reached here. It
 * checks the request as the service would (a JPEG or PNG image that decodes, credentials present)
 * and answers, on the main thread, with the identity the backend stand-in holds for the account
 * (the card being the engineer's own); with no such identity the card is not recognised.
 */
package com.jd.mrd.scanocrlib.jsf;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.scanocrlib.bean.ICardRequestDto;
import com.jd.mrd.scanocrlib.bean.IdCardInfoBean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import backend.Backend;
import backend.Store;

public class CardRequestSender {

    /** The request tag; the caller matches answers by its suffix. */
    public static final String TAG = "idCardOCR";

    private CardRequestSender() {
    }

    /**
     * @param params       the account's credentials (pin, tgt, wsKey, ...); null values are left out
     * @param isRealServer the production service rather than the test one
     * @param isErp        an ERP account rather than a JD account
     */
    public static void send(final ICardRequestDto dto, Context context, final IHttpCallBack callBack,
                            final Map<String, String> params, boolean isRealServer, boolean isErp) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onStartCallBack(TAG);
                String refusal = refusal(dto, params);
                JSONObject engineer = refusal == null ? registered(params.get("pin")) : null;
                if (engineer == null) {
                    callBack.onFailureCallBack(refusal != null ? refusal : "身份证识别服务不可用", TAG);
                    return;
                }
                IdCardInfoBean card = new IdCardInfoBean();
                card.setCardTypeName(engineer.getString("name"));
                card.setVerifyId(engineer.getString("personId"));
                ICardResponseDto answer = new ICardResponseDto();
                answer.setCode(0);
                answer.setData(card);
                callBack.onSuccessCallBack(answer, TAG);
            }
        });
    }

    private static String refusal(ICardRequestDto dto, Map<String, String> params) {
        List<String> images = dto == null ? null : dto.getImages();
        if (images == null || images.isEmpty() || TextUtils.isEmpty(images.get(0))) {
            return "没有身份证图片";
        }
        if (!isImage(images.get(0))) {
            return "身份证图片无法识别";
        }
        if (params == null || TextUtils.isEmpty(params.get("pin"))) {
            return "未登录，无法识别身份证";
        }
        return null;
    }

    /** The engineer record of the account, if the backend holds its ID number. */
    private static JSONObject registered(String pin) {
        Store store = Backend.store();
        if (store == null) {
            return null;
        }
        try {
            JSONObject engineer = store.find("engineers", "pin", URLDecoder.decode(pin, "UTF-8"));
            return engineer == null || TextUtils.isEmpty(engineer.getString("personId")) ? null : engineer;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private static boolean isImage(String base64) {
        try {
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            if (!isJpegOrPng(data)) {
                return false;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            return options.outWidth > 0 && options.outHeight > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static boolean isJpegOrPng(byte[] data) {
        if (data.length >= 3 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8 && (data[2] & 0xFF) == 0xFF) {
            return true;
        }
        return data.length >= 8 && (data[0] & 0xFF) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
    }
}
