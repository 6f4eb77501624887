package org.syrerex.android.chemistry;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that shows HTML text with TeX in $...$ (inline) and $$...$$ (display), rendered by
 * KaTeX and its auto-render extension loaded from jsDelivr. A null text shows an empty page.
 */
public class KatexView extends WebView {

    private static final String KATEX = "https://cdn.jsdelivr.net/npm/katex@0.19.1/dist/";
    private static final String HEAD = "<!DOCTYPE html><html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
            + "<link rel=\"stylesheet\" href=\"" + KATEX + "katex.min.css\">"
            + "<script defer src=\"" + KATEX + "katex.min.js\"></script>"
            + "<script defer src=\"" + KATEX + "contrib/auto-render.min.js\" onload=\"renderMathInElement("
            + "document.body,{delimiters:[{left:'$$',right:'$$',display:true},"
            + "{left:'$',right:'$',display:false}]});\"></script>"
            + "</head><body>";
    private static final String TAIL = "</body></html>";

    public KatexView(Context context) {
        super(context);
    }

    public KatexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        getSettings().setJavaScriptEnabled(true);
        loadDataWithBaseURL(null, HEAD + (text == null ? "" : text) + TAIL, "text/html", "utf-8", null);
    }
}
