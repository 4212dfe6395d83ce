/*
 * Shows one Bible chapter at a time as HTML text, with a toolbar title, previous/next buttons and
 * a sliding index that has a books tab and a chapters tab. Data flows from the area view model
 * into the area setter, which calls loadChapter; the chapter view model then publishes the
 * selected chapter to onChapterLoaded, which renders it, restores scroll and builds the index
 * pager on first use. The book and chapter grids call back into onBookClick and onChapterClick.
 * The reading position is kept in a companion-level bundle across view recreation and is written
 * to settings on pause, and both are read back when the next area arrives.
 */
package com.vallenor.library.features.bible

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.content.edit
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.analytics.Stats
import com.vallenor.library.area.BibleArea
import com.vallenor.library.databinding.FragmentBibleBinding
import com.vallenor.library.databinding.ToolbarBibleBinding
import com.vallenor.library.externalapps.YouVersionBibleApp
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.BibleBook
import com.vallenor.library.model.BibleChapter
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.ColorUtil
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.util.Utils
import com.vallenor.library.view.recyclerView.GridSpacingItemDecorator
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager
import com.vallenor.library.viewmodel.FeedAreaViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayoutMediator

class BibleFragment : AbstractFragment<BibleArea, ChurchActivity>(), View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy; the non-null getter below throws if used outside
     * that window.
     */
    private var _areaViewModel: FeedAreaViewModel<BibleArea, BibleBook>? = null
    private val areaViewModel get() = _areaViewModel!!
    private var _chapterViewModel: BibleChapterViewModel? = null
    private val chapterViewModel get() = _chapterViewModel!!

    /**
     * Both bindings live from onCreateView to onDestroyView, so the getters must not be used once
     * the view is gone.
     */
    private var _binding: FragmentBibleBinding? = null
    private val binding get() = _binding!!
    private var _toolBarBinding: ToolbarBibleBinding? = null
    private val toolBarBinding get() = _toolBarBinding!!

    private var chapter: BibleChapter? = null
    private var book: BibleBook? = null
    private var indexPagerAdapter: BooksChaptersPagerAdapter? = null
    private var tabLayoutMediator: TabLayoutMediator? = null
    private var chaptersAdapter: ChaptersRecyclerViewAdapter? = null

    /**
     * Built on first access only, because initializeChaptersRecyclerView dereferences chapter with
     * !!. It must not be touched before a chapter is known, and first access also creates
     * chaptersAdapter.
     */
    val chaptersRecyclerView: RecyclerView by lazy {
        return@lazy initializeChaptersRecyclerView()
    }

    private var bibleIndexOpen = false

    private lateinit var toolBarViewLayoutParams: ViewGroup.LayoutParams

    /**
     * Does nothing when the index is already closed. The view is hidden and the flag cleared only
     * when the slide-out ends, so the index stays counted as open while the animation runs.
     */
    private fun closeBibleIndex() {
        if (bibleIndexOpen) {
            val slideUp = AnimationUtils.loadAnimation(owner, R.anim.slide_out_bottom)
            slideUp.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(anim: Animation) {
                }

                override fun onAnimationRepeat(anim: Animation) {
                }

                override fun onAnimationEnd(anim: Animation) {
                    binding.bibleIndex.visibility = View.INVISIBLE
                    bibleIndexOpen = false
                    (owner as? ChurchActivity)?.invalidateOptionsMenu()
                }
            })
            binding.bibleIndex.startAnimation(slideUp)
        }
    }

    /**
     * Returns null unless a book, a chapter and a live view all exist. The scroll is saved as the
     * character offset of the first line visible at the current scrollY, not as pixels, so it can
     * be mapped back after a new layout.
     */
    private fun getState(): Bundle? {
        return if ((book == null) || (chapter == null) || (_binding == null)) {
            null
        } else {
            Bundle().apply {
                putString(BOOK_STATE, book!!.id)
                putInt(CHAPTER_STATE, chapter!!.id)
                putInt(
                        CHAPTER_SCROLL, binding.content.layout.getLineStart(
                        binding.content.layout.getLineForVertical(binding.scroll.scrollY)
                )
                )
            }
        }
    }

    private fun hideLoadingIndicator() {
        binding.waitSpinnerProgressBar.root.visibility = View.GONE
        toolBarBinding.bibleLoading.visibility = View.INVISIBLE
        toolBarBinding.bibleBookChapter.visibility = View.VISIBLE
    }

    /**
     * Builds a five-column chapter grid with CHAPTER_CELL_SPACING dp gaps; the adapter starts on
     * the current chapter, so chapter must be non-null.
     */
    private fun initializeChaptersRecyclerView(): RecyclerView {
        val chaptersRecyclerView = RecyclerView(owner!!)
        val layoutManager = NpaGridLayoutManager(owner, 5)
        chaptersRecyclerView.layoutManager = layoutManager
        chaptersRecyclerView.clipToPadding = false
        chaptersRecyclerView.addItemDecoration(
                GridSpacingItemDecorator(
                        5,
                        ThemeHelper.dipToPixels(CHAPTER_CELL_SPACING).toInt()
                )
        )
        chaptersRecyclerView.setBackgroundColor(owner!!.getColor(R.color.tabBarBackgroundColor))
        chaptersAdapter = ChaptersRecyclerViewAdapter(owner!!, this@BibleFragment, chapter!!)
        chaptersRecyclerView.adapter = chaptersAdapter
        return chaptersRecyclerView
    }

    /**
     * With a chapter, selects it directly. With null, the book id and chapter number are taken
     * from the first complete source in this order: the in-memory bundle, then settings saved in
     * onPause, then the fragment arguments. For example, a bundle with no book id falls through to
     * settings. If none is complete, the view model receives a null id or -1.
     */
    private fun loadChapter(chp: BibleChapter?) {
        if (chp != null) {
            chapterViewModel.selectChapter(area!!, chp)
        } else {
            var bookId: String? = null
            var chapterId = -1
            mBundleState?.also {
                bookId = it.getString(BOOK_STATE)
                chapterId = it.getInt(CHAPTER_STATE, -1)
            }
            if (bookId == null || chapterId == -1) {
                bookId = application!!.settings.getString(XTRA_BOOK_ID, null)
                chapterId = application!!.settings.getInt(XTRA_CHAPTER_ID, -1)
            }
            if ((bookId == null || chapterId == -1) && arguments != null) {
                bookId = requireArguments().getString("com.vallenor.XTRA_ENTRY_ID")
                chapterId = requireArguments().getInt("com.vallenor.XTRA_ENTRY_INDEX", -1)
            }
            chapterViewModel.selectChapter(area!!, bookId, chapterId)
        }
    }

    /**
     * Opening requires a loaded chapter; otherwise only a loading warning is shown. The books tab
     * at index 0 is always selected on open.
     */
    private fun openBibleIndex() {
        if (chapter != null) {
            val slideUp = AnimationUtils.loadAnimation(owner!!, R.anim.slide_in_bottom)
            with(binding.bibleIndex) {
                visibility = View.VISIBLE
                startAnimation(slideUp)
            }
            bibleIndexOpen = true
            binding.tabs.getTabAt(0)!!.select()
            (owner as ChurchActivity).invalidateOptionsMenu()
        } else {
            (owner as ChurchActivity).warningToast(R.string.bible_loading)
        }
    }

    private fun showLoadingIndicator() {
        binding.waitSpinnerProgressBar.root.visibility = View.VISIBLE
        toolBarBinding.bibleLoading.visibility = View.VISIBLE
        toolBarBinding.bibleBookChapter.visibility = View.INVISIBLE
    }

    override fun applyChurch(church: Church?) {
        super.applyChurch(church)
        church?.also {
            // The toolbar pieces use the church's nav-bar complementary color, and the prev/next
            // buttons use its theme color, so they contrast with their backgrounds.
            toolBarBinding.bibleBookChapter.background.setColorFilter(it.navBarComplementaryColorFilter)
            toolBarBinding.bibleBookChapter.dividerDrawable.setColorFilter(it.navBarComplementaryColorFilter)
            toolBarBinding.bibleLoading.setTextColor(it.navBarComplementaryColor)
            toolBarBinding.book.setTextColor(it.navBarComplementaryColor)
            toolBarBinding.chapter.setTextColor(it.navBarComplementaryColor)
            binding.prev.backgroundTintList = ColorStateList.valueOf(it.themeColor)
            binding.prev.colorFilter = it.themeComplementaryColorFilter
            binding.prev.setOnClickListener(this@BibleFragment)
            binding.next.backgroundTintList = ColorStateList.valueOf(it.themeColor)
            binding.next.colorFilter = it.themeComplementaryColorFilter
            binding.next.setOnClickListener(this@BibleFragment)
            binding.tabs.setBackgroundColor(
                    application!!.getColor(
                            R.color.tabBarBackgroundColor
                    )
            )
            // Unselected and selected tab text get the same color: white on a dark tab bar, black
            // otherwise. Only the indicator shows which tab is selected.
            val unselectedColor = if (ColorUtil.isDarkColor(application!!.getColor(R.color.tabBarBackgroundColor))
            ) Color.WHITE else Color.BLACK
            binding.tabs.setTabTextColors(unselectedColor, unselectedColor)
            binding.tabs.setSelectedTabIndicatorColor(it.themeColor)
            themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar.root)
        }
    }

    override fun resolveArea() {
        super.resolveArea()
        // The spinner is shown only when selectArea returns true.
        if (areaViewModel.selectArea(church!!, areaId!!)) {
            showLoadingIndicator()
        }
    }

    /**
     * Consumes back only to close an open index; otherwise returns false.
     */
    override fun onBackPressed(): Boolean {
        var handled = false
        if (bibleIndexOpen) {
            closeBibleIndex()
            handled = true
        }
        return handled
    }

    /**
     * Jumping to a book always lands on its chapter 1. The chapters tab is shown, and the loaded
     * chapter is passed to setBook.
     */
    fun onBookClick(position: Int) {
        book = area!!.entries[position] as BibleBook
        chapter = book!!.getChapter(1)
        binding.tabs.getTabAt(1)!!.select()
        // Reading the lazy property forces the grid and chaptersAdapter to be created before the
        // !! on the next line.
        this.chaptersRecyclerView
        chaptersAdapter!!.setBook(book!!, chapter)
        loadChapter(chapter)
    }

    /**
     * Uses the book from the last onBookClick or onChapterLoaded; book must already be set.
     */
    fun onChapterClick(chp: Int) {
        chapter = book!!.getChapter(chp)
        loadChapter(chapter)
        chaptersAdapter!!.notifyDataSetChanged()
        closeBibleIndex()
    }

    /**
     * A null chapter skips rendering, but the index setup below still runs. The disclaimer string
     * is appended after the chapter HTML.
     */
    fun onChapterLoaded(chp: BibleChapter?) {
        if (chp != null) {
            chapter = chp
            book = chapter!!.book
            toolBarBinding.book.text = book!!.title.trim()
            toolBarBinding.chapter.text = chapter!!.getTitle().trim()
            (owner as ChurchActivity).invalidateOptionsMenu()
            binding.content.text =
                    Utils.fromHtml(chapter!!.wordAsHTML + getString(R.string.bible_disclaimer))
            // The saved scroll is applied once, inside post, so the TextView has a layout for the
            // offset-to-line lookup. The bundle is then cleared, so later chapter loads scroll to
            // the top instead.
            mBundleState?.also {
                val lineScroll = it.getInt(CHAPTER_SCROLL)
                binding.scroll.post {
                    val line = binding.content.layout.getLineForOffset(lineScroll)
                    val y = binding.content.layout.getLineTop(line)
                    binding.scroll.scrollTo(0, y)
                }
                mBundleState = null
            } ?: binding.scroll.scrollTo(0, 0)
        }
        // Created only once per resume; onPause nulls the adapter so it is rebuilt against the
        // current chapter and book.
        if (indexPagerAdapter == null) {
            indexPagerAdapter = BooksChaptersPagerAdapter(owner!!, this, chapter, book)
            binding.viewpager.adapter = indexPagerAdapter
            chaptersAdapter?.apply {
                notifyDataSetChanged()
            }
        }
        // The lambda runs only when no mediator exists, so tabs are attached to the pager once.
        // Position 0 is labelled books and any other position chapters.
        tabLayoutMediator = tabLayoutMediator ?: {
            TabLayoutMediator(
                    binding.tabs,
                    binding.viewpager
            ) { tab, position ->
                tab.text = getString(
                        if (position == 0) R.string.bible_books else R.string.bible_chapters
                )
            }.apply { attach() }
        }()
        chaptersAdapter?.apply {
            notifyDataSetChanged()
        }
    }

    /**
     * The toolbar title toggles the index. Prev and next only act once a chapter is loaded, and
     * any other view id returns without loading.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.bibleBookChapter) {
            if (bibleIndexOpen) {
                closeBibleIndex()
            } else {
                openBibleIndex()
            }
        } else if (chapter != null) {
            val newChapter = if (v.id == R.id.prev) {
                // On a book's first chapter, prev goes to the last chapter of the previous book.
                // From the first book it goes to the book with order maxOrder, so reading wraps
                // around.
                if (chapter!!.isFirst) {
                    // wrap around to the last chapter of the previous (or last) book
                    (book!!.getPrevious() ?: area!!.getBookByOrder(area!!.maxOrder)!!)
                            .let { it.getChapter(it.numberOfChapters) }
                } else {
                    chapter!!.getPrevious()
                }
            } else if (v.id == R.id.next) {
                // On a book's last chapter, next goes to chapter 1 of the next book. From the last
                // book it goes to the book with order 1.
                if (chapter!!.isLast) {
                    // wrap around to the first chapter of the next (or first) book
                    (book!!.getNext() ?: area!!.getBookByOrder(1))!!.getChapter(1)
                } else {
                    chapter!!.getNext()
                }
            } else {
                return
            }
            loadChapter(newChapter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        _areaViewModel = ViewModelProvider(this).get(FeedAreaViewModel::class.java) as FeedAreaViewModel<BibleArea, BibleBook>
        _chapterViewModel = ViewModelProvider(this).get(BibleChapterViewModel::class.java)
        // The saved bundle replaces the in-memory state only when some in-memory state is already
        // held.
        if (savedInstanceState != null && mBundleState != null) {
            mBundleState = savedInstanceState.getBundle(BIBLE_STATE)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_bible, menu)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentBibleBinding.inflate(inflater, container, false)
        // A fresh view starts with the index closed, whatever the flag held before.
        bibleIndexOpen = false
        _toolBarBinding =
                ToolbarBibleBinding.inflate(layoutInflater, container, false)
        toolBarViewLayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        toolBarBinding.bibleBookChapter.setOnClickListener(this)
        // Shown before any observer fires; the network-state observer hides it again.
        showLoadingIndicator()
        areaViewModel.area.observe(viewLifecycleOwner, onAreaChange)
        chapterViewModel.networkStatus.observe(
                viewLifecycleOwner,
                onNetworkStateChange
        )
        chapterViewModel.selectedChapter.observe(
                viewLifecycleOwner,
                onChapterChange
        )
        chapterViewModel.error.observe(viewLifecycleOwner, onChapterErrorChange)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _areaViewModel = null
        _chapterViewModel = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Captured before the bindings are cleared, because getState reads the text layout and
        // scroll view.
        mBundleState = getState()
        _binding = null
        _toolBarBinding = null
    }

    /**
     * The YouVersion item asks for confirmation before opening the external app for the current
     * church.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_bible_youversion -> {
                (owner as ChurchActivity).showDialog(
                        MaterialAlertDialogBuilder(owner!!)
                                .setTitle(R.string.dialog_youversion_title)
                                .setMessage(R.string.dialog_youversion_content)
                                .setPositiveButton(R.string.dialog_youversion_open) { _, _ ->
                                    YouVersionBibleApp.getExternalApp(church)
                                            .openApp(owner)
                                }
                                .setNegativeButton(R.string.cancel, null)
                )
                true
            }
            R.id.menu_bible_index_close -> {
                closeBibleIndex()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // The toolbar views are detached on pause and attached again in onResume, so they appear
        // only while this fragment is resumed.
        if (toolBarBinding.root.parent != null) {
            (toolBarBinding.root.parent as ViewGroup).removeView(toolBarBinding.root)
        }
        // Dropping the pager adapter and mediator makes onChapterLoaded build and attach fresh
        // ones next time.
        indexPagerAdapter = null
        tabLayoutMediator = null
        // Book and chapter are stored separately, so either may be written without the other.
        // loadChapter uses them only when both are present.
        application!!.settings.edit {
            if (book != null) {
                putString(XTRA_BOOK_ID, book!!.id)
            }
            if (chapter != null) {
                putInt(XTRA_CHAPTER_ID, chapter!!.id)
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Exactly one of the two items is visible, depending on whether the index is open.
        menu.findItem(R.id.menu_bible_youversion).isVisible = !bibleIndexOpen
        menu.findItem(R.id.menu_bible_index_close).isVisible = bibleIndexOpen
        super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        if (toolBarBinding.root.parent == null) {
            (owner as ChurchActivity).addToolbarViews(toolBarBinding.root, toolBarViewLayoutParams)
        }
        (owner as ChurchActivity).showToolbarViews()
        (owner as ChurchActivity).invalidateOptionsMenu()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        // getState returns null once the view is gone; in that case nothing is put into the
        // outgoing bundle.
        mBundleState = getState()
        mBundleState?.also {
            savedInstanceState.putParcelable(BIBLE_STATE, it)
        }
    }

    override fun onStart() {
        super.onStart()
        Stats.logArea(church, area)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            mBundleState = savedInstanceState.getBundle(BIBLE_STATE)
        }
    }

    /**
     * Setting a non-null area themes the spinner and loads the chapter through the fallback chain
     * in loadChapter.
     */
    override var area: BibleArea?
        get() = super.area
        set(area) {
        super.area = area
        if (area != null) {
            themeHelper.setProgressBarTheme(binding.waitSpinnerProgressBar.root)
            loadChapter(null)
        }
    }

    val onAreaChange: Observer<BibleArea?> = object : Observer<BibleArea?> {
        override fun onChanged(area: BibleArea?) {
            this@BibleFragment.area = area
            Stats.logArea(church, this@BibleFragment.area)
        }
    }

    private val onNetworkStateChange: Observer<NetworkState.Status> = Observer<NetworkState.Status> { networkState ->
        if (networkState == NetworkState.Status.RUNNING) {
            this@BibleFragment.showLoadingIndicator()
        } else {
            this@BibleFragment.hideLoadingIndicator()
        }
    }

    private val onChapterChange: Observer<BibleChapter?> =
            Observer { chapter -> this@BibleFragment.onChapterLoaded(chapter) }

    /**
     * The error cause is shown in bold, with the message on the next line.
     */
    private val onChapterErrorChange: Observer<ErrorResult> = Observer { error: ErrorResult ->
        Snackbar.make(binding.root, HtmlCompat.fromHtml("<b>" + error.cause + "</b><br/>" + error.message, HtmlCompat.FROM_HTML_MODE_COMPACT), Snackbar.LENGTH_LONG).show()
    }

    companion object {
        /**
         * Settings keys for the last book and chapter; loadChapter reads them back.
         */
        const val XTRA_BOOK_ID = "com.vallenor.library.fragment.bible.BibleFragment.XTRA_BOOK_ID"
        const val XTRA_CHAPTER_ID = "com.vallenor.library.fragment.bible.BibleFragment.XTRA_CHAPTER_ID"
        private const val BIBLE_STATE = "BIBLE_STATE"
        private const val BOOK_STATE = "BOOK_STATE"
        private const val CHAPTER_STATE = "CHAPTER_STATE"
        private const val CHAPTER_SCROLL = "CHAPTER_SCROLL"
        private const val CHAPTER_CELL_SPACING = 2f
        private val TAG = BibleFragment::class.java.simpleName
        private const val DEBUG = false
        /**
         * Held in the companion object, so one bundle is shared by every instance in the process
         * and outlives any single view or fragment.
         */
        private var mBundleState: Bundle? = null
        /**
         * Options menu support is enabled here, so instances built another way show no Bible menu.
         */
        fun newInstance(args: Bundle?): BibleFragment {
            val instance = BibleFragment()
            instance.arguments = args
            instance.setHasOptionsMenu(true)
            return instance
        }
    }
}
