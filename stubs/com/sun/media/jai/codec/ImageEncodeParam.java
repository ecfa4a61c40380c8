// Stand-in for com.sun.media.jai.codec.ImageEncodeParam of the JAI codec (not served by any
// registry): the common type of the encoder parameters.
package com.sun.media.jai.codec;

public interface ImageEncodeParam extends Cloneable, java.io.Serializable {
}
