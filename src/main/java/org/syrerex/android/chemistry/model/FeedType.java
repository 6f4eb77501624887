/*
 * Fixed set of nine categories a feed item can carry.
 */
package org.syrerex.android.chemistry.model;

public enum FeedType
{
    Question, Theory, Example, Assignment, Information, Notice, News, Result, Others
}
