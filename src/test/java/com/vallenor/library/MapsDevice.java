package com.vallenor.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.IMapViewDelegate;
import com.google.android.gms.maps.model.MarkerOptions;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The host's maps module: this device's Play services hold one (a Robolectric device has none for the maps library
 * to load), handed to the maps library as the creator it would load from there. Its maps draw no tiles (a plain
 * land-coloured view), are ready as soon as their view exists, and keep the markers the app adds to them.
 * Registered in META-INF/services.
 */
public final class MapsDevice implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Field creator = Class.forName("com.google.android.gms.maps.internal.zzca").getDeclaredField("zzc");
            creator.setAccessible(true);
            creator.set(null, part(creator.getType(), null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The markers the app added to the map shown under root (none without a map), oldest first. */
    public static List<MarkerOptions> markers(View root) {
        if (root instanceof MapView) return ((MapView) root).markers;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            List<MarkerOptions> markers = markers(((ViewGroup) root).getChildAt(i));
            if (!markers.isEmpty()) return markers;
        }
        return List.of();
    }

    /** A map's view, keeping the markers added to its map. */
    private static final class MapView extends View {
        final List<MarkerOptions> markers;

        MapView(Context context, List<MarkerOptions> markers) {
            super(context);
            this.markers = markers;
            setBackgroundColor(0xFFE8E4D8);
        }
    }

    /**
     * A part of the module (creator, map fragment or view, map, marker, settings, factories) of the library's
     * interface type; the parts of one map share its markers.
     */
    private static Object part(Class<?> type, List<MarkerOptions> markers) {
        List<MarkerOptions> own = type == IMapFragmentDelegate.class || type == IMapViewDelegate.class ? new CopyOnWriteArrayList<>() : markers;
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, m, args) -> answer(self, m, args, own));
    }

    private static Object answer(Object self, Method m, Object[] args, List<MarkerOptions> markers) throws Exception {
        switch (m.getName()) {
            case "equals": return self == args[0];
            case "hashCode": return System.identityHashCode(self);
            case "toString": return "maps module " + m.getDeclaringClass().getSimpleName();
            case "onCreateView": {
                Context context = ((LayoutInflater) ObjectWrapper.unwrap((IObjectWrapper) args[0])).getContext();
                return ObjectWrapper.wrap(new MapView(context, markers));
            }
            case "getMapAsync": {
                // the map is ready once loaded: on the main thread, after the call
                Object callback = args[0];
                Method ready = Arrays.stream(m.getParameterTypes()[0].getMethods())
                        .filter(c -> Arrays.equals(c.getParameterTypes(), new Class<?>[] {IGoogleMapDelegate.class})).findFirst().orElseThrow();
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        ready.invoke(callback, part(IGoogleMapDelegate.class, markers));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                });
                return null;
            }
            case "addMarker":
                markers.add((MarkerOptions) args[0]);
                break;
            default:
                break;
        }
        Class<?> type = m.getReturnType();
        if (type == IObjectWrapper.class) return ObjectWrapper.wrap(args == null ? m.getName() : args[0]);
        if (type.isInterface()) return part(type, markers);
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        return null;
    }
}
