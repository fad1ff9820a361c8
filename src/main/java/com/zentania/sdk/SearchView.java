/*
 * Builds the search panel from views found through ViewLookup: a search field on a shadowed
 * background, a clear button, a search button and a WebView. The search button, the keyboard's
 * search action and hardware Enter all reach submitSearch, which loads a Google results URL for
 * the field's text. FocusHandler and SearchWebViewClient set the shared focused and loading flags
 * and call updateLayout, which decides whether the clear button, the spinner or neither is shown.
 * For the page to come back after it is blanked, calls go pause, then reset, then resume: pause
 * records lastUrl, reset blanks the WebView and resume reloads the recorded page.
 */
package com.zentania.sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

/*
 * Menu view showing a Google search field and its results.
 */
class SearchView extends BaseView
{
    /* Cache */
    Context context;
    /**
     * Set by SearchWebViewClient while a page loads; updateLayout shows the spinner only when this
     * is true and the field lacks focus.
     */
    boolean loading;
    /**
     * Kept in step with the search field by FocusHandler; in updateLayout it takes precedence over
     * loading.
     */
    boolean focused;
    private DrawableStateLayout deleteButton;
    private WebView webView;
    TextView searchField;
    private View spinner;
    private ViewLookup viewFinder;
    /**
     * False between pause and resume; reset clears the WebView only while this is false.
     */
    private boolean resumed = false;
    /**
     * Page that resume restores; it starts as about:blank so a resume before any pause reloads
     * nothing.
     */
    private String lastUrl = "about:blank";
    AnalyticsTracker tracker;
    /**
     * Must be set through setExternalListener before a non-Google link is followed, because
     * SearchWebViewClient calls it without a null check.
     */
    ExternalUrlListener externalListener;

    /*
     * Constructor
     */
    SearchView(Context c, AnalyticsTracker t)
    {
        super(c);
        this.context = c;
        this.tracker = t;
        this.buildLayout();
    }

    /*
     * Constructs our basic layout and searches for its elements
     */
    private void buildLayout()
    {
        /* Build the root view */
        viewFinder = new ViewLookup(this.context, null);
        addView(viewFinder);
        /* Style the seperator line */
        FrameLayout seperator = (FrameLayout) viewFinder.findView("seperator");
        seperator.setBackgroundColor(0x33000000);
        /* Access and remove the spinner */
        spinner = viewFinder.findView("spinner");
        // The spinner starts hidden and is removed through viewFinder; updateLayout still toggles
        // its visibility later.
        spinner.setVisibility(View.GONE);
        viewFinder.removeView(spinner);
        /* Build the shadowed white background for the text box and the box itself */
        ShadowedBackground sh = new ShadowedBackground(this, context);
        final LinearLayout textFieldView = (LinearLayout) viewFinder.findView("textFieldView");
        ViewUtils.moveChildren(textFieldView, sh);
        ViewUtils.swapView((View) textFieldView, (View) sh);
        /* Setup the search field */
        setupSearchField();
        /* Setup the web view */
        setupWebView();
        /* Render and setup the button to cancel and sending the search */
        setupDeleteButton();
        // setupSearchButton attaches the editor and key listeners to searchField, so it must run
        // after setupSearchField has assigned that field.
        setupSearchButton();
    }
    
    private void setupDeleteButton()
    {
        /* Render and setup the button to cancel search */
        FrameLayout deleteBtnLayout = (FrameLayout) viewFinder.findView("deleteBtn");
        deleteButton = new DrawableStateLayout(deleteBtnLayout, context);
        // The diamond is square and sized to the content area; for example, a 40px wide button
        // with 8px padding on each side gives 24px. This relies on a fixed pixel width in the
        // layout params, because MATCH_PARENT or WRAP_CONTENT are negative constants and would
        // give a negative size.
        int size = deleteButton.getLayoutParams().width - 
                deleteButton.getPaddingLeft() - 
                deleteButton.getPaddingRight();
        Picture diamond = PictureFactory.createDiamondPicture(
                size, size, 0xff999999, 
                ViewUtils.dpToPx(2.0f, context));
        deleteButton.setForegroundPicture(diamond);
        deleteButton.setOnClickListener(new ClearTextListener(this));
    }
    
    private void setupSearchButton()
    {
        /* Render and setup the button to send search */
        View btn = viewFinder.findView("button");
        DrawableStateLayout button = new DrawableStateLayout(btn, context);
        // Width and height are computed separately so the dot picture fits a button that is not
        // square; both depend on fixed pixel sizes in the layout params.
        int buttonWithPadding =  button.getLayoutParams().width - 
                button.getPaddingLeft() - 
                button.getPaddingRight();
        int buttonHeightWithPadding =  button.getLayoutParams().height - 
                button.getPaddingTop() - 
                button.getPaddingBottom();
        Picture picture = PictureFactory.createDotPicture(
                buttonWithPadding, 
                buttonHeightWithPadding, 
                0xff777777, 
                ViewUtils.dpToPx(3.0f, context));
        button.setForegroundPicture(picture);
        button.setOnClickListener(new SearchButtonListener(this));
        searchField.setOnEditorActionListener(new EditorActionHandler(this));
        searchField.setOnKeyListener(new SearchKeyHandler(this));
    }

    /*
     * WebView setup
     */
    private void setupWebView()
    {
        webView = (WebView) viewFinder.findView("webView");
        webView.setWebChromeClient(new ZentaniaChromeClient());
        webView.setWebViewClient(new SearchWebViewClient(this));
        webView.setVerticalScrollbarOverlay(true);
        // Every request from this WebView carries this fixed mobile browser user agent instead of
        // the WebView default.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.3; Nexus 4 Build/JWR66Y) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.92 Mobile Safari/537.36");
        webView.loadUrl("about:blank");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSupportZoom(true);
        
        // hide the on-screen zoom controls
        if (Build.VERSION.SDK_INT >= 11)
        {
        	// setDisplayZoomControls exists only from API 11, so pinch zoom is kept there with the
        	// on-screen buttons hidden; older versions turn built-in zoom off entirely.
        	webView.getSettings().setBuiltInZoomControls(true);
        	webView.getSettings().setDisplayZoomControls(false);
        }
        else
        {
        	webView.getSettings().setBuiltInZoomControls(false);
        }
        
        
        webView.requestFocus();
        // The legacy fix applies only to API 11 through 16 inclusive.
        if((Build.VERSION.SDK_INT >= 11) && (Build.VERSION.SDK_INT <= 16))
        {
            ViewUtils.applyLegacyWebViewFix(webView);
        }
    }
    
    void trackSearchType(String url)
    {
    	String label = "Web";
		
    	if (url.contains("tbm=isch"))      label = "Images";
    	else if (url.contains("tbm=vid"))  label = "Video";
    	else if (url.contains("tbm=blg"))  label = "Blogs";
    	else if (url.contains("tbm=bks"))  label = "Books";
    	else if (url.contains("tbm=dsc"))  label = "Discussions";
    	else if (url.contains("tbm=nws"))  label = "News";
    	else if (url.contains("tbm=pts"))  label = "Patents";
    	else if (url.contains("tbm=plcs")) label = "Places";
    	else if (url.contains("tbm=rcp"))  label = "Recipes";
    	else if (url.contains("tbm=shop")) label = "Shopping";
    	
    	this.tracker.trackEventDetailed("Search", "Search Internal Navigate", label, false);
    }

    /*
     * Search field setup.
     * Responsible for focus listener.
     */
    private void setupSearchField()
    {
        this.searchField = (TextView) viewFinder.findView("editText");
        this.searchField.setSingleLine(true);
        this.searchField.setOnFocusChangeListener(new FocusHandler(this));
        this.searchField.setText("");
        this.searchField.setTextColor(Color.BLACK);
    }

    /* Method for setting the delete button, spinner and padding. */
    final void updateLayout()
    {
        // Three states: focused shows the clear button, loading without focus shows the spinner,
        // and idle shows neither. Only the idle state gets a 10dp right padding (20px at density
        // 2), which drops back to 0 as soon as the button or spinner appears.
        if(this.focused)
        {
            this.deleteButton.setVisibility(View.VISIBLE);
            this.spinner.setVisibility(View.GONE);
            this.searchField.setPadding(
                    this.searchField.getPaddingLeft(), 0, 0, 0);
            // The keyboard is requested on every refresh while focused, including the refreshes
            // triggered by page start and finish.
            ViewUtils.showKeyboard(this.context, this.searchField);
        }
        else if(this.loading)
        {
            this.deleteButton.setVisibility(View.GONE);
            this.spinner.setVisibility(View.VISIBLE);
            this.searchField.setPadding(
                    this.searchField.getPaddingLeft(), 0, 0, 0);
        }
        else
        {
            this.deleteButton.setVisibility(View.GONE);
            this.spinner.setVisibility(View.GONE);
            this.searchField.setPadding(
                    this.searchField.getPaddingLeft(), 0,
                    (int) ViewUtils.dpToPx(10.0f, this.context),
                    0);
        }
    }

    void setExternalListener(ExternalUrlListener eul)
    {
        this.externalListener = eul;
    }

    final void submitSearch()
    {
        // Empty text does nothing: history, the page and the keyboard are left as they are.
        if(searchField.getText().length() > 0)
        {
            // History is cleared before each new search so that goBack never returns to pages from
            // an earlier query.
            webView.clearHistory();
            // Moving focus to the WebView takes it from the field, so FocusHandler clears focused
            // and updateLayout can show the spinner during the load.
            webView.requestFocus();
            // Html.fromHtml turns markup and entities into plain text, and Uri.encode then
            // percent-encodes it. For example, a&amp;b becomes a&b, then a%26b.
            final String u = "https://www.google.com/search?q=" +
                    Uri.encode(Html.fromHtml(searchField.getText().toString()).toString()); 
            webView.loadUrl(u);
            ViewUtils.hideKeyboard(context, searchField);
        }
    }

    /*
     * If the web view can go back we return true and go back. 
     * Else we return false as we can't go back.
     */
    @Override
    public boolean goBack()
    {
        boolean result = false;
        final WebBackForwardList bfl = webView.copyBackForwardList();
        final int index = bfl.getCurrentIndex();
        // Indexes 0 and 1 count as the bottom of the history. At index 2 the WebView steps back to
        // 1 and true is returned; at index 1 false is returned, so the caller can handle Back
        // itself.
        if(index > 1)
        {
            webView.goBack();
            result = true;
        }
        return result;
    }

    void reset()
    {
        // Does nothing while resumed or when the page is already about:blank; otherwise it drops
        // history and cache (true includes disk files) and loads about:blank. Example: pause on
        // page X stores X, reset blanks the view, and resume sees about:blank and reloads X.
        if(!resumed)
        {
            if(!"about:blank".equals(webView.getUrl()))
            {
                logDebug("<440>");
                webView.clearHistory();
                webView.clearCache(true);
                webView.loadUrl("about:blank");
                webView.freeMemory();
            }
        }
    }

    void pause()
    {
        resumed = false;
        // getUrl can be null before anything has loaded; lastUrl then keeps its previous value.
        if(webView.getUrl() != null)
        {
            lastUrl = webView.getUrl();
        }
        // WebView.onPause is public only from API 11; below that it is looked up by reflection and
        // any failure is ignored.
        if(Build.VERSION.SDK_INT >= 11)
        {
            webView.onPause();
        }
        else
        {
            try
            {
                final Method m = ViewUtils.findMethod(WebView.class, "onPause");
                m.invoke(webView);
            }
            catch(final Exception e)
            {
            }
        }
    }
    
    void resume()
    {
        resumed = true;
        // Restores only when the view is blank, as after reset, and a real page was recorded;
        // otherwise the current page stays.
        if("about:blank".equals(webView.getUrl()) &&
                !"about:blank".equals(lastUrl))
        {
            webView.clearHistory();
            webView.loadUrl(lastUrl);
        }
        if(Build.VERSION.SDK_INT >= 11)
        {
            webView.onResume();
        }
        else
        {
            try
            {
                final Method m = ViewUtils.findMethod(WebView.class, "onResume");
                m.invoke(webView);
            }
            catch(final Exception e)
            {
            }
        }
    }

    /*
     * Our own debug logging method to make logs easily identifyable.
     */
    private void logDebug(String m)
    {
        Log.d("SearchView", m);
    }
}
