/*
 * Shows a church's about-us screen: banner, name, address, description, an optional
 * non-interactive map, and buttons to call, open services or visit the website. applyChurch fills
 * the views from a Church and schedules a map fragment on the main-thread handler created in
 * onAttach. onMapReady then locks the map and centres it on the church with a marker. Clicks go
 * through onClick, which hands each action to the owning ChurchActivity. applyChurch reads both
 * the binding and the handler, so it must run after onCreateView and while the fragment is
 * attached.
 */
package com.vallenor.library.features

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AboutUsArea
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.ServicesArea
import com.vallenor.library.databinding.FragmentAboutUsBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import com.vallenor.library.util.BannerHelper
import com.vallenor.library.util.Utils
import com.vallenor.library.util.VectorBitmapUtil
import com.vallenor.library.util.listOfNotNullOrBlank
import com.vallenor.library.util.maps.GMapV2Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.MarkerOptions

class AboutUsFragment : AbstractFragment<AbstractArea, ChurchActivity>(),
	GMapV2Fragment.OnGoogleMapFragmentListener,
	View.OnClickListener {

	/**
	 * Set in onCreateView. The binding getter throws while this is null, so no view may be touched
	 * before inflation.
	 */
	private var _binding: FragmentAboutUsBinding? = null

	private val binding get() = _binding!!
	/**
	 * Created on the main looper in onAttach and cleared in onDetach. applyChurch dereferences it
	 * with !!, so it fails outside that window.
	 */
	private var mHandler: Handler? = null


	override fun onAttach(context: Context) {
		super.onAttach(context)
		mHandler = Handler(Looper.getMainLooper())
	}

	override fun onDetach() {
		mHandler = null
		super.onDetach()
	}

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		_binding = FragmentAboutUsBinding.inflate(inflater, container, false)

		return binding.root
	}

	override fun applyChurch(newChurch: Church?) {
		super.applyChurch(newChurch)

		if (newChurch != null) {
			// The about-us image takes priority. The general banner URL is used only when it is
			// null or blank.
			var bannerUrl: String? = newChurch.aboutUsURL
			if (bannerUrl.isNullOrBlank()) {
				bannerUrl = newChurch.bannerURL
			}
			val bannerHelper = BannerHelper(owner!!)
			bannerHelper.setBanner(this, binding.root, bannerUrl)

			binding.churchName.setTextColor(newChurch.themeColor)
			binding.churchName.text = newChurch.name

			val churchAddress = StringBuilder()
			if (!newChurch.address1.isNullOrBlank()) churchAddress.append(newChurch.address1)
			val addressList = listOfNotNullOrBlank(
				newChurch.city,
				newChurch.state,
				newChurch.postalCode,
				newChurch.country)
			churchAddress.append("\n").append(addressList.joinToString())
			binding.churchAddress.text = churchAddress.toString()
			// The map container is hidden when the church has no physical address or no
			// coordinates. Otherwise its height is set to the banner height computed by
			// BannerHelper.
			if (newChurch.isNoPhysicalAddress || newChurch.latLng == null) {
				binding.mapContainer.visibility = View.GONE
			} else {
				binding.mapContainer.visibility = View.VISIBLE
				val layoutParams = binding.mapContainer.layoutParams
				layoutParams.height = bannerHelper.getBannerHeight()
				binding.mapContainer.layoutParams = layoutParams

			}

			//set up call us button
			binding.callButton.setOnClickListener(this)
			val callUsUrl = newChurch.phone
			// The listener is attached before this check, but the button is hidden when there is
			// no phone. The icon comes from the fixed AboutUsArea call icon.
			if (callUsUrl.isNullOrBlank()) {
				binding.callButton.visibility = View.GONE
			} else {
				var drawable = AboutUsArea.CALL_US_AREA_ICON.getDrawable(Icon.SIZE.ABOUT_US_BUTTON)
				binding.callButton.setIcon(drawable)
			}

			//set up the services button
			binding.servicesButton.setOnClickListener(this)
			val servicesArea = newChurch.getAreaByType("services") as ServicesArea?

			if (servicesArea != null && newChurch.isDisplayServices) {
				binding.servicesButton.text = servicesArea.title
				var drawable = servicesArea.icon!!.getDrawable(Icon.SIZE.ABOUT_US_BUTTON)
				drawable = drawable?.mutate()
				binding.servicesButton.icon = drawable
			} else {
				binding.servicesButton.visibility = View.GONE

			}

			//set up the website button
			binding.websiteButton.setOnClickListener(this)
			val websiteUrl = newChurch.website
			if (websiteUrl.isNullOrBlank()) {
				binding.websiteButton.visibility = View.GONE
			} else {
				val drawable = AboutUsArea.VISIT_WEBSITE_AREA_ICON.getDrawable(Icon.SIZE.ABOUT_US_BUTTON)
				binding.websiteButton.icon = drawable
			}
			val churchDescription = newChurch.description
			// A blank description clears the text rather than passing an empty string to
			// Utils.fromHtml.
			var isDescriptionEmpty = churchDescription.isNullOrBlank()

			binding.churchDescription.setText(if (isDescriptionEmpty) null else Utils.fromHtml(newChurch.description))

			// the map fragment is added with a short delay, once the fragment is still attached
			if (newChurch.latLng != null) {
				mHandler!!.postDelayed({
					if (isAdded) {
						val gMapV2Fragment = GMapV2Fragment()
						// replace swaps out any map fragment added by an earlier applyChurch call.
						// commitAllowingStateLoss lets the delayed transaction go through even if
						// the activity's state has already been saved.
						childFragmentManager.beginTransaction()
								.replace(R.id.mapContainer, gMapV2Fragment)
								.commitAllowingStateLoss()
					}
				}, 250)
			}
		}
	}


	override fun onMapReady(map: GoogleMap?) {
		if (map != null) {
			// Gestures and zoom controls are turned off so the map acts as a static preview. The
			// camera jumps straight to zoom 18 on the church's coordinates, with a marker drawn
			// from a vector resource.
			map.uiSettings.setAllGesturesEnabled(false);
			map.uiSettings.setZoomControlsEnabled(false)
			val gpsCoordinates = church!!.latLng

			val overlay = MarkerOptions().position(gpsCoordinates)

			overlay.icon(VectorBitmapUtil.getBitmapDescriptor(owner!!, R.drawable.ic_map_marker))
			map.addMarker(overlay)


			val position = CameraPosition.Builder()
					.target(gpsCoordinates)
					.zoom(18f)
					.build()
			map.moveCamera(CameraUpdateFactory.newCameraPosition(position))
		}
	}

	override fun onClick(v: View) {
		// Each button delegates to ChurchActivity. Call goes through callChurch. Services looks up
		// the "services" area again at click time and opens it with selectRightSubArea. The
		// website button passes the URL together with this fragment's areaId to goUrl.
		if (v.id == R.id.callButton) {
			(owner!! as ChurchActivity).callChurch(v)

		} else if (v.id == R.id.servicesButton) {
			var servicesArea: AbstractArea = church!!.getAreaByType("services")
			(owner!! as ChurchActivity).selectRightSubArea(servicesArea, null)

		} else if (v.id == R.id.websiteButton) {
			val url = church!!.website
			(owner!! as ChurchActivity).goUrl(url, areaId)

		}

	}

	companion object {
		private val TAG = AboutUsFragment::class.java.simpleName
		private const val DEBUG = false
	}
}
