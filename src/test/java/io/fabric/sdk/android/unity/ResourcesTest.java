/*
 * Robolectric tests check that the app's generated resource numbers resolve to the expected
 * resources. They cover the application's label, icon, banner and theme, then string and integer
 * values, the window flags of two themes, and how the AdsAttrs styleable reads attributes. Last,
 * every int constant in three R tables must map back to its own field name. All tests read from
 * one application context and its Resources.
 */
package io.fabric.sdk.android.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import java.lang.reflect.Field;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ResourcesTest {
    /**
     * JUnit builds a new instance for each test, so both fields are set again before every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @Test
    public void applicationShowsNameIconAndBanner() {
        ApplicationInfo info = context.getApplicationInfo();
        assertEquals("App", info.loadLabel(context.getPackageManager()).toString());
        assertEquals(R.drawable.app_icon, info.icon);
        assertEquals(R.drawable.app_banner, info.banner);
        assertEquals(R.style.UnityThemeSelector, info.theme);
        assertNotNull(context.getDrawable(R.drawable.app_icon));
        assertNotNull(context.getDrawable(R.drawable.app_banner));
    }

    @Test
    public void stringsAndIntegerLoadByNumber() {
        String buildId = res.getString(R.string.com_crashlytics_android_build_id);
        // UUID.fromString throws on a malformed value, and toString gives the lowercase canonical
        // form, so this passes only for a canonical UUID string.
        assertEquals(UUID.fromString(buildId).toString(), buildId);
        assertEquals("Google Play services ran into an unknown issue.",
                res.getString(R.string.common_google_play_services_unknown_issue));
        // Position i holds s(i+1), so numbered[0], which is R.string.s1, must read "s1".
        int[] numbered = {R.string.s1, R.string.s2, R.string.s3, R.string.s4, R.string.s5, R.string.s6, R.string.s7};
        for (int i = 0; i < numbered.length; i++) {
            assertEquals("s" + (i + 1), res.getString(numbered[i]));
        }
        assertEquals(12451000, res.getInteger(R.integer.google_play_services_version));
    }

    @Test
    public void themesSetTheirWindowAttributes() {
        // window returns {fullscreen, translucent}. UnityThemeSelector is expected to be
        // fullscreen and not translucent, and Theme_IAPTheme the reverse.
        assertArrayEquals(new boolean[] {true, false}, window(R.style.UnityThemeSelector));
        assertArrayEquals(new boolean[] {false, true}, window(R.style.Theme_IAPTheme));
    }

    private boolean[] window(int style) {
        // Wrapping the context with the style as its theme makes obtainStyledAttributes resolve
        // values from that style. The order of the attribute array fixes TypedArray indices 0 and
        // 1, and an unset attribute falls back to false.
        TypedArray a = new ContextThemeWrapper(context, style).obtainStyledAttributes(
                new int[] {android.R.attr.windowFullscreen, android.R.attr.windowIsTranslucent});
        return new boolean[] {a.getBoolean(0, false), a.getBoolean(1, false)};
    }

    @Test
    public void adViewReadsEachAttributeAtItsIndex() {
        AttributeSet set = Robolectric.buildAttributeSet().addAttribute(R.attr.adSize, "BANNER")
                .addAttribute(R.attr.adSizes, "BANNER,LARGE").addAttribute(R.attr.adUnitId, "unit-1").build();
        TypedArray a = context.obtainStyledAttributes(set, R.styleable.AdsAttrs);
        assertEquals("BANNER", a.getString(R.styleable.AdsAttrs_adSize));
        assertEquals("BANNER,LARGE", a.getString(R.styleable.AdsAttrs_adSizes));
        assertEquals("unit-1", a.getString(R.styleable.AdsAttrs_adUnitId));

        // This set omits adUnitId, so its index must report no value and a null string.
        set = Robolectric.buildAttributeSet().addAttribute(R.attr.adSize, "BANNER").build();
        a = context.obtainStyledAttributes(set, R.styleable.AdsAttrs);
        assertFalse(a.hasValue(R.styleable.AdsAttrs_adUnitId));
        assertNull(a.getString(R.styleable.AdsAttrs_adUnitId));
    }

    @Test
    public void everyNumberInTheThreeTablesNamesItsResource() throws Exception {
        // Each table is checked through its nested type classes, such as string, style and attr.
        for (Class<?> table : new Class<?>[] {R.class, io.fabric.unity.android.fabricinit.R.class,
                io.fabric.unity.crashlytics.android.crashlyticswrapper.R.class}) {
            for (Class<?> type : table.getClasses()) {
                for (Field field : type.getFields()) {
                    // Only int fields are checked here. The int[] AdsAttrs array is covered
                    // through its index constants.
                    if (field.getType() != int.class) continue; // styleable.AdsAttrs, read through its indices
                    int id = field.getInt(null);
                    // A styleable constant is an index into AdsAttrs and not a resource number, so
                    // it is resolved through the array. For example, the AdsAttrs_adSize index
                    // picks R.attr.adSize, whose entry name "adSize" gives
                    // "styleable.AdsAttrs_adSize". Other names replace dots with underscores to
                    // match field names, so the style Theme.IAPTheme gives "style.Theme_IAPTheme".
                    String name = type.getSimpleName().equals("styleable")
                            ? "styleable.AdsAttrs_" + res.getResourceEntryName(((int[]) type.getField("AdsAttrs").get(null))[id])
                            : res.getResourceTypeName(id) + "." + res.getResourceEntryName(id).replace('.', '_');
                    assertEquals(type.getSimpleName() + "." + field.getName(), name);
                }
            }
        }
    }
}
