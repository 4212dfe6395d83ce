/*
 * Map fragment that hands the GoogleMap to a listener once the map is ready. onAttach chooses the
 * listener, preferring the parent fragment and falling back to the host activity. onCreateView
 * starts the async map request, and onMapReady forwards the map to that listener. newInstance can
 * pass GoogleMapOptions through the arguments bundle.
 */
package com.vallenor.library.util.maps

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment

class GMapV2Fragment : SupportMapFragment(), OnMapReadyCallback {
    interface OnGoogleMapFragmentListener {
        fun onMapReady(map: GoogleMap?)
    }

    private var mCallback: OnGoogleMapFragmentListener? = null
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            // A parent that is not a listener throws here, and the catch below swallows it. A null
            // parent casts to null. Either way, mCallback stays null so the activity check runs.
            mCallback = parentFragment as OnGoogleMapFragmentListener?
        } catch (e: ClassCastException) {
            // Parent fragment is not a listener; fall back to the activity.
        }
        if (mCallback == null) {
            try {
                // A null activity casts to null without error. An activity that is not a listener
                // causes a rethrow whose message names its class.
                mCallback = getActivity() as OnGoogleMapFragmentListener?
            } catch (e: ClassCastException) {
                throw ClassCastException(
                    getActivity()!!.javaClass.name
                            + " must implement OnGoogleMapFragmentListener (or parent Fragment)"
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        getMapAsync(this)
        return view
    }

    override fun onMapReady(map: GoogleMap) {
        mCallback?.onMapReady(map)
    }

    companion object {
        private const val SUPPORT_MAP_BUNDLE_KEY = "MapOptions"
        fun newInstance(options: GoogleMapOptions?): GMapV2Fragment {
            val fragment = GMapV2Fragment()
            if (options != null) {
                // Without options, no arguments bundle is set, which gives the same result as the
                // no-argument newInstance.
                val args = Bundle()
                args.putParcelable(SUPPORT_MAP_BUNDLE_KEY, options)
                fragment.arguments = args
            }
            return fragment
        }

        fun newInstance(): GMapV2Fragment {
            return GMapV2Fragment()
        }
    }
}
