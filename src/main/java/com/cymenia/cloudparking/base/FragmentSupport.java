/*
 * Declares three no-argument callbacks: one for fragment resume, one for fragment pause and one
 * for base fragment manager setup.
 */
package com.cymenia.cloudparking.base;

public interface FragmentSupport {
    void onFragmentResumed();
    void onFragmentPaused();
    void initBaseFragmentManager();
}
