/*
 * Builds one indexed list of font family names from three sources and turns a chosen family and
 * style back into a Typeface. loadNames reads the system font folders, the app's ttf folder and
 * the family and style resource arrays, then joins each source's sorted, de-duplicated family
 * names in the order builtin, user, system and records how many each source gave in fontCounts. A
 * family index is mapped back to its source by those counts. listFamilies fills the shared
 * matchingNames list with one family's styles, and getTypeface reads its style index from that
 * list.
 */
package com.velrilin.gifstudio.data;

import android.graphics.Typeface;

import com.velrilin.gifstudio.GifApp;
import com.velrilin.gifstudio.R;

import java.io.File;
import java.util.ArrayList;

public class FontManager {

    // baseline, user, system
    private static ArrayList<FontInfo> builtinFonts = null;
    private static ArrayList<FontInfo> userFonts = null;
    private static ArrayList<FontInfo> systemFonts = null;
    /**
     * Distinct family names from the builtin, user and system sources, in that order; a source
     * whose list is null keeps its initial 0.
     */
    private static int[] fontCounts = new int[3];
    /**
     * All family names, indexed by the tags the public methods take; null until loadNames runs,
     * which is what isLoaded tests.
     */
    private static ArrayList<String> fontNames = null;
    /**
     * Style names of the family last passed to listFamilies; getTypeface's style index points into
     * this list.
     */
    private static ArrayList<String> matchingNames = null;

    public static Typeface getTypeface(int familyIndex, int styleIndex) {
        // Calling listFamilies first rebuilds matchingNames for this family, so styleIndex refers
        // to this family's styles; null comes back if it has none or either index is past its
        // list.
        ArrayList<String> fontFaces = listFamilies(familyIndex);
        if (fontFaces == null) return null;
        String style = getMatchingName(styleIndex);
        String family = getFontName(familyIndex);
        if (style == null || family == null || style.length() < 1 || family.length() < 1) return null;

        Typeface retval = null;
        final int cat = getCategory(familyIndex);
        final ArrayList<FontInfo> fonts = getCategoryFonts(familyIndex);
        for (FontInfo font:fonts) {
            if (font.matchesFamily(family) && font.matchesStyle(style)) {
                // Builtin entries have no file, so they are rebuilt from platform typefaces by
                // name; user and system fonts load from the path recorded during the scan.
                if (cat == 0) {
                    return createTypeface(family, style);
                } else {
                    String fullName = font.getFullName();
                    if (fullName != null && fullName.length() > 0) {
                        File file = new File(fullName);
                        if (file != null && file.isFile()) {
                            return Typeface.createFromFile(file);
                        }
                    }
                }
            }
        }
        return retval;
    }

    /**
     * Looks up both names in the resource arrays after trimming and ignoring case.
     */
    private static Typeface createTypeface(String familyName, String styleName) {
        String[] families = GifApp.getAppContext().getResources().getStringArray(R.array.default_font_names);
        String[] styles = GifApp.getAppContext().getResources().getStringArray(R.array.default_font_styles);

        familyName = familyName.trim();
        int familyIndex = -1;
        for (int i = 0; i < families.length; i++) {
            String s = families[i].trim();
            if (s.equalsIgnoreCase(familyName)) {
                familyIndex = i;
                break;
            }
        }

        styleName = styleName.trim();
        int styleIndex = -1;
        for (int i = 0; i < styles.length; i++) {
            String s = styles[i].trim();
            if (s.equalsIgnoreCase(styleName)) {
                styleIndex = i;
                break;
            }
        }

        // An unknown family gives null, while an unknown style falls back to position 0.
        if (familyIndex == -1) return null;
        if (styleIndex == -1) {
            styleIndex = 0;
        }
        Typeface typeface;
        // The family position picks a platform typeface and the style position is passed unchanged
        // as the Typeface style, so style position 1 requests Typeface.BOLD (value 1); family
        // position 2 with style position 1 gives a bold monospace typeface, and a family position
        // past 4 gives the default normal one.
        switch (familyIndex) {
            case 0:
                typeface = Typeface.create(Typeface.DEFAULT, styleIndex);
                break;
            case 1:
                typeface = Typeface.create(Typeface.DEFAULT_BOLD, styleIndex);

                break;
            case 2:
                typeface = Typeface.create(Typeface.MONOSPACE, styleIndex);
                break;
            case 3:
                typeface = Typeface.create(Typeface.SANS_SERIF, styleIndex);
                break;
            case 4:
                typeface = Typeface.create(Typeface.SERIF, styleIndex);
                break;
            default:
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        }
        return typeface;
    }

    /**
     * Collects, in source order, the style of every font in the tag's source whose family matches
     * the tag's family name; returns null when the tag is past every source or nothing matches.
     */
    public static ArrayList<String> listFamilies(int tag) {
        ArrayList<String> retval = null;
        // Replaced on every call, even when null is returned, so the previous family's styles are
        // gone.
        matchingNames = new ArrayList();
        String familyName = getFontName(tag);
        ArrayList<FontInfo> sources = getCategoryFonts(tag);
        if (sources != null) {
            for (FontInfo fontInfo : sources) {
                if (fontInfo.matchesFamily(familyName)) {
                    String name = fontInfo.getStyle();
                    matchingNames.add(name);
                }
            }
            retval = matchingNames.isEmpty() ? null : matchingNames;
        }
        return retval;
    }

    /**
     * Returns family names sorted ignoring case, with case-insensitive duplicates dropped so the
     * first spelling seen is kept; a null list gives an empty list and null entries are skipped.
     */
    private static ArrayList<String> collectNames(ArrayList<FontInfo> fonts) {
        ArrayList<String> retval = new ArrayList<String>();
        if (fonts != null) {
            boolean cont;
            for (FontInfo font:fonts) {
                if (font != null) {
                    String fn = font.getFamily();
                    if (!retval.isEmpty()) {
                        int match = 0;
                        int pos = 0;
                        cont = true;
                        // Because retval stays sorted, pos ends just after the last name sorting
                        // before fn: with Arial and Serif already present and fn Mono, Arial sets
                        // pos to 1, Serif does not, and Mono is inserted at 1.
                        while (match < retval.size()) {
                            int cmp = fn.compareToIgnoreCase(retval.get(match));
                            if (cmp == 0) {
                                cont = false;
                                break;
                            }
                            if (cmp > 0) {
                                pos = match + 1;
                            }
                            match++;
                        }
                        if (cont) {
                            if (pos == -1) {
                                retval.add(fn);
                            } else {
                                retval.add(pos, fn);
                            }
                        }
                    } else {
                        retval.add(fn);
                    }
                }
            }
        }
        return retval;
    }

    /**
     * Keeps each file FontNameReader recognises, tagged with its absolute path and sorted by
     * family then style ignoring case; returns null rather than an empty list when none is read.
     */
    private static ArrayList<FontInfo> scanFontDirs(String[] fontDirs) {
        ArrayList<FontInfo> retval = new ArrayList<FontInfo>();
        FontNameReader reader = new FontNameReader();
        boolean cont;
        for (String dir:fontDirs) {
            File folder = new File(dir);
            if (folder.exists() && folder.isDirectory()) {
                File[] files = folder.listFiles();
                if (files != null && files.length > 0) {
                    for (File file:files) {
                        String fullName = file.getAbsolutePath();
                        FontInfo fi = reader.readFontName(fullName);
                        if (fi != null) {
                            fi.setFullName(fullName);
                            if (!retval.isEmpty()) {
                                int match = 0;
                                int pos = 0;
                                cont = true;
                                // Family joined with style is the sort and duplicate key, so a
                                // later file with the same family and style is dropped and the
                                // first path kept.
                                String fn = fi.getFamily() + fi.getStyle();
                                while (match < retval.size()) {
                                    FontInfo fx = retval.get(match);
                                    String fnx = fx.getFamily() + fx.getStyle();
                                    int cmp = fn.compareToIgnoreCase(fnx);
                                    if (cmp == 0) {
                                        cont = false;
                                        break;
                                    }
                                    if (cmp > 0) {
                                        pos = match + 1;
                                    }
                                    match++;
                                }
                                if (cont) {
                                    if (pos == -1) {
                                        retval.add(fi);
                                    } else {
                                        retval.add(pos, fi);
                                    }
                                }
                            } else {
                                retval.add(fi);
                            }
                        }
                    }
                }
            }
        }
        return retval.isEmpty() ? null : retval;
    }

    /**
     * A second load started meanwhile waits on the synchronized loadNames and then returns the
     * cached list.
     */
    public static void loadAsync() {
        if (!isLoaded()) {
            Runnable run = new FontLoadTask();
            new Thread(run).start();
        }
    }

    private static String getMatchingName(int tag) {
        String retval = null;
        if (matchingNames != null && !matchingNames.isEmpty() && tag < matchingNames.size()) {
            retval = matchingNames.get(tag);
        }
        return retval;
    }

    public synchronized static boolean isLoaded() {
        return fontNames != null;
    }

    /**
     * Loads names synchronously on first use, so a caller may block on the folder scan; a tag past
     * the last name gives null.
     */
    private synchronized static String getFontName(int tag) {
        if (fontNames == null) loadNames();
        return tag >= fontNames.size() ? null : fontNames.get(tag);
    }

    public synchronized static ArrayList<String> loadNames() {
        if (fontNames != null) return fontNames;

        loadFontSources();

        // Set before merging, so even if every source is empty isLoaded turns true and no rescan
        // happens, though null is returned.
        fontNames = new ArrayList<String>();
        ArrayList<String> names;

        // This order fixes the tag ranges: with 5 builtin, 2 user and 10 system families, tags 0
        // to 4 are builtin, 5 and 6 user, and 7 to 16 system.
        if (builtinFonts != null) {
            names = collectNames(builtinFonts);
            if (names != null && !names.isEmpty()) {
                fontCounts[0] = names.size();
                fontNames.addAll(names);
            } else {
                fontCounts[0] = 0;
            }
        }

        if (userFonts != null) {
            names = collectNames(userFonts);
            if (names != null && !names.isEmpty()) {
                fontCounts[1] = names.size();
                fontNames.addAll(names);
            } else {
                fontCounts[1] = 0;
            }
        }

        if (systemFonts != null) {
            names = collectNames(systemFonts);
            if (names != null && !names.isEmpty()) {
                fontCounts[2] = names.size();
                fontNames.addAll(names);
            } else {
                fontCounts[2] = 0;
            }
        }

        return fontNames.isEmpty() ? null : fontNames;
    }

    /**
     * Compares the tag with running totals of fontCounts and returns -1 past them all; with counts
     * 5, 2 and 10, tag 6 is below 5 + 2 and gives 1, while tag 17 gives -1.
     */
    private static int getCategory(int tag) {
        final int user = fontCounts[0];
        if (tag < user) return 0;

        final int sys = user + fontCounts[1];
        if (tag < sys) return 1;

        final int outer = sys + fontCounts[2];
        if (tag < outer) return 2;

        return -1;
    }

    /**
     * Scans the system and user font folders and builds the builtin font list.
     */
    private static void loadFontSources() {
        // Both system folders share one scan, so a family and style already read from
        // /system/fonts is dropped from /system/font.
        systemFonts = scanFontDirs(new String[] {"/system/fonts", "/system/font"});
        builtinFonts = createBuiltinFonts();
        // Without the app's ttf folder userFonts stays null and the user source adds no names.
        File dir = FileUtils.getTtfDir();
        if (dir != null) {
            userFonts = scanFontDirs(new String[] {dir.getAbsolutePath()});
        }
    }

    /**
     * Create static baseline or builtin fonts from the default family and style resources.
     */
    private static ArrayList<FontInfo> createBuiltinFonts() {
        // Every family is paired with every style, so 2 families and 3 styles give 6 entries, none
        // with a file path.
        ArrayList<FontInfo> retval = new ArrayList<FontInfo>();
        String[] families = GifApp.getAppContext().getResources().getStringArray(R.array.default_font_names);
        String[] styles = GifApp.getAppContext().getResources().getStringArray(R.array.default_font_styles);
        for (String family:families) {
            for (String style:styles) {
                FontInfo fi = new FontInfo();
                fi.setFamily(family);
                fi.setStyle(style);
                retval.add(fi);
            }
        }
        return retval.isEmpty() ? null : retval;
    }

    private static ArrayList<FontInfo> getCategoryFonts(int tag) {
        int category = getCategory(tag);
        ArrayList<FontInfo> fonts = null;
        if (category == 0) {
            fonts = builtinFonts;
        } else if (category == 1) {
            fonts = userFonts;
        } else if (category == 2) {
            fonts = systemFonts;
        }
        return fonts;
    }


}
