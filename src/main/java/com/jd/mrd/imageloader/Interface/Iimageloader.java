/*
 * The contract that the loader behind ConfigurationLoader.build implements; it receives the whole
 * configuration.
 */
package com.jd.mrd.imageloader.Interface;

import com.jd.mrd.imageloader.bean.ConfigurationLoader;

/**
 * Loads an image into a view as one configuration describes.
 */
public interface Iimageloader {
    void imageLoader(ConfigurationLoader configuration);
}
