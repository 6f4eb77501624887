/*
 * Fixed set of six formats a feed item's content can take.
 */
package org.syrerex.android.chemistry.model;

public enum FeedFormat
{
    Image, Pdf, Text, Html, Katex, Question
}
