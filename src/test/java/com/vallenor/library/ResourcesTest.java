/*
 * Inflates every layout file of the app's resource folder inside a plain AppCompatActivity, then
 * calls each generated binding class's static inflate method by reflection. Every failure is
 * collected into one list instead of stopping the test, so a single run reports all broken layouts
 * and bindings together in the final assertion's message.
 */
package com.vallenor.library;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's layouts inflate in its theme, and each binding class binds to the layout it names. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyLayoutInflatesAndEveryBindingBinds() throws Exception {
        // A bare AppCompatActivity gives an AppCompat-themed context, so layouts whose views need
        // theme attributes can resolve them.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        LayoutInflater inflater = activity.getLayoutInflater();
        List<String> failures = new ArrayList<>();

        String[] layouts = new File("src/main/res/layout").list();
        // The lower bound fails the test when the working directory does not hold the app's full
        // layout folder, rather than passing after checking only a few files.
        assertTrue(layouts.length > 150);
        for (String file : layouts) {
            // For example, "home.xml" becomes "home", the resource name getIdentifier looks up.
            String name = file.replace(".xml", "");
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            try {
                // Attaching to a parent lets merge layouts inflate too, since they have no root
                // view of their own.
                inflater.inflate(id, new FrameLayout(activity), true);
            } catch (RuntimeException e) {
                failures.add("layout " + name + ": " + e);
            }
        }

        // Binding classes are listed from the compiled output, so the build must have run first;
        // other class files there are skipped by the name check below.
        String[] bindings = new File("target/classes/com/vallenor/library/databinding").list();
        for (String file : bindings) {
            if (!file.endsWith("Binding.class")) continue;
            Class<?> c = Class.forName("com.vallenor.library.databinding." + file.replace(".class", ""));
            try {
                Object binding;
                try {
                    binding = c.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                            .invoke(null, inflater, new FrameLayout(activity), false);
                } catch (NoSuchMethodException e) {
                    // a <merge> layout's binding inflates into its parent
                    binding = c.getMethod("inflate", LayoutInflater.class, ViewGroup.class)
                            .invoke(null, inflater, new FrameLayout(activity));
                }
                if (!c.isInstance(binding)) failures.add("binding " + c.getSimpleName() + ": inflate returned another class");
            } catch (ReflectiveOperationException | RuntimeException e) {
                // Method.invoke wraps an exception thrown inside inflate, so the cause is reported
                // when there is one.
                failures.add("binding " + c.getSimpleName() + ": " + (e.getCause() != null ? e.getCause() : e));
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
