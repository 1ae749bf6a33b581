/*
 * Carries an ID-card recognition request. It is built only through its Builder, which sets every
 * field at once, and it offers getters but no setters.
 */
package com.jd.mrd.scanocrlib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An ID-card recognition request: the card images (JPEG, Base64), the caller's app info, the
 * channel ("jdcn") and the protocol version ("2.1").
 */
public class ICardRequestDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private AppInfo appInfo;
    private List<String> images;
    private String channel;
    private String version;

    /**
     * Private, so the Builder is the only way to create a request.
     */
    private ICardRequestDto() {
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Returns the request's own list, so changes made through it change the request.
     */
    public List<String> getImages() {
        return images;
    }

    public String getChannel() {
        return channel;
    }

    public String getVersion() {
        return version;
    }

    public static class Builder {
        private final ICardRequestDto dto = new ICardRequestDto();

        /**
         * The images are copied into a new list, so later changes to the caller's list do not
         * reach the request; a null list becomes an empty one.
         */
        public Builder(AppInfo appInfo, List<String> images, String channel, String version) {
            dto.appInfo = appInfo;
            dto.images = images == null ? new ArrayList<String>() : new ArrayList<String>(images);
            dto.channel = channel;
            dto.version = version;
        }

        /**
         * Returns the same object every time it is called.
         */
        public ICardRequestDto build() {
            return dto;
        }
    }
}
