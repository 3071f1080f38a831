package com.alnoro.wrenda.commonlibrary.tools.links;

/**
 * The deep link helper under its other package.
 */
public class DeepLinkUtils extends com.alnoro.wrenda.commonlibrary.tools.deeplink.DeepLinkUtils {
}
