package com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Every layout with a binding class (all 74) inflates through that class: the binding finds
 * each view it looks up, with the id and class it casts to. A plain Application keeps the app's
 * start-up out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutBindingsTest {

    @Test
    public void everyLayoutInflatesThroughItsBinding() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        inflater.setFactory2(new EmptyFragmentContainers());
        List<String> failures = new ArrayList<>();
        int bound = 0;
        for (Field field : R.layout.class.getFields()) {
            Class<?> binding;
            try {
                binding = Class.forName(getClass().getPackage().getName() + "." + bindingName(field.getName()));
            } catch (ClassNotFoundException noBinding) {
                continue;
            }
            bound++;
            try {
                assertNotNull(inflate(binding, inflater, new FrameLayout(context)).getRoot());
            } catch (InvocationTargetException e) {
                failures.add(field.getName() + ": " + e.getCause());
            }
        }
        assertEquals("binding classes found", 74, bound);
        assertEquals("layouts that disagree with their binding", new ArrayList<String>(), failures);
    }

    /** activity_ad_privacy gives ActivityAdPrivacyBinding. */
    private static String bindingName(String layout) {
        StringBuilder name = new StringBuilder();
        for (String part : layout.split("_")) {
            name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return name.append("Binding").toString();
    }

    /** Layouts whose root is a merge only have an inflate that adds their views to a parent. */
    private static ViewBinding inflate(Class<?> binding, LayoutInflater inflater, ViewGroup parent) throws Exception {
        try {
            Method inflate = binding.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
            return (ViewBinding) inflate.invoke(null, inflater, parent, false);
        } catch (NoSuchMethodException mergeLayout) {
            Method inflate = binding.getMethod("inflate", LayoutInflater.class, ViewGroup.class);
            return (ViewBinding) inflate.invoke(null, inflater, parent);
        }
    }

    /**
     * A FragmentContainerView that names a fragment can only be inflated inside a FragmentActivity,
     * which would start that fragment too. Here it is created empty, with the id the layout gives.
     */
    private static class EmptyFragmentContainers implements LayoutInflater.Factory2 {
        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            if (!FragmentContainerView.class.getName().equals(name)) {
                return null;
            }
            FragmentContainerView view = new FragmentContainerView(context);
            view.setId(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", View.NO_ID));
            return view;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }
    }
}
