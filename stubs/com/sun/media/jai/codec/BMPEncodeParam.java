// Stand-in for com.sun.media.jai.codec.BMPEncodeParam of the JAI codec (not served by any
// registry): BMP encoder parameters; the stand-in encoder takes the defaults.
package com.sun.media.jai.codec;

public class BMPEncodeParam implements ImageEncodeParam {
}
