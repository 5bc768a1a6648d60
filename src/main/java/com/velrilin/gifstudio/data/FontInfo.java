/*
 * Holds a font's family, style and full name as read from a font file. Each setter ignores null or
 * empty input, so a value once set is never cleared, and each matcher compares a trimmed argument
 * case-insensitively with the stored value.
 */
package com.velrilin.gifstudio.data;

public class FontInfo {

    private String family = null;
    private String style = null;
    private String fullName = null;

    public String getFamily() {
        return family;
    }

    public boolean matchesFamily(String fam) {
        // False when either side is null or empty; only the argument is trimmed, so a stored value
        // with spaces at its ends never matches.
        if (fam != null && fam.length() > 0 && family != null && family.length() > 0) {
            return fam.trim().equalsIgnoreCase(family);
        }
        return false;
    }

    public String getStyle() {
        return style;
    }

    public boolean matchesStyle(String style) {
        if (style != null && style.length() > 0 && this.style != null && this.style.length() > 0) {
            return style.trim().equalsIgnoreCase(this.style);
        }
        return false;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFamily(String fam) {
        if (fam != null && fam.length() > 0) {
            family = fam;
        }
    }

    public void setStyle(String style) {
        if (style != null && style.length() > 0) {
            this.style = style;
        }
    }

    public void setFullName(String fullName) {
        if (fullName != null && fullName.length() > 0) {
            this.fullName = fullName;
        }
    }
}
