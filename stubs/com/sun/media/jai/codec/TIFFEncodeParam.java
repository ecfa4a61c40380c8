// Stand-in for com.sun.media.jai.codec.TIFFEncodeParam of the JAI codec (not served by any
// registry): TIFF encoder parameters; the stand-in encoder takes the defaults.
package com.sun.media.jai.codec;

public class TIFFEncodeParam implements ImageEncodeParam {
}
