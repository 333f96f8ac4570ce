/*
 * Reads the generated binding mapper's private table of layout keys by reflection. It inflates
 * each layout under the app theme and checks that DataBindingUtil returns the binding class the
 * layout's name implies. Mismatches and exceptions are collected, so one run reports every failing
 * layout at once.
 */
package com.priberia.briratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Every layout the mapper maps inflates through DataBindingUtil into the binding class it names. */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

    @Test
    public void everyMappedLayoutInflatesIntoItsBinding() throws Exception {
        // sKeys is static, so get(null) reads it without an instance.
        Field keys = Class.forName("com.priberia.briratro.DataBinderMapperImpl$InnerLayoutIdLookup").getDeclaredField("sKeys");
        keys.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, Integer> layouts = (Map<String, Integer>) keys.get(null);
        // Adding or removing a bound layout changes this count, and this assertion has to change
        // with it.
        assertEquals(48, layouts.size());

        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        for (Map.Entry<String, Integer> layout : layouts.entrySet()) {
            // The key loses its "layout/" prefix and its last two characters, so layout/item_row_0
            // gives item_row.
            String name = layout.getKey().substring("layout/".length(), layout.getKey().length() - 2);
            StringBuilder expected = new StringBuilder();
            for (String part : name.split("_")) {
                // Each underscore-separated part is capitalised, so item_row becomes ItemRow, and
                // the suffix below makes ItemRowBindingImpl.
                expected.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
            expected.append("BindingImpl");
            try {
                // A fresh FrameLayout is the parent for layout parameters, and false keeps the
                // view detached from it.
                ViewDataBinding binding = DataBindingUtil.inflate(inflater, layout.getValue(), new FrameLayout(context), false);
                if (binding == null || !binding.getClass().getSimpleName().equals(expected.toString())) {
                    failures.add(name + " -> " + (binding == null ? null : binding.getClass().getSimpleName()));
                }
            } catch (RuntimeException e) {
                failures.add(name + " -> " + e);
            }
        }
        assertTrue(failures.toString(), failures.isEmpty());
    }
}
