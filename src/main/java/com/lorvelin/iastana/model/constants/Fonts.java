/*
 * Asset-relative paths of one bold and one light font file.
 */
package com.lorvelin.iastana.model.constants;

public class Fonts {
    public static final String PROXIMA_BOLD = "fonts/proxima_nova_bold.otf";
    public static final String PROXIMA_LIGHT = "fonts/proxima_nova_light.otf";
}
