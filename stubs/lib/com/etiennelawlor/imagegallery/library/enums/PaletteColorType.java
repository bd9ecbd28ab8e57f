// Stand-in for the image gallery library's PaletteColorType (not served): the palette the gallery tints with.
package com.etiennelawlor.imagegallery.library.enums;

public enum PaletteColorType {
    VIBRANT
}
