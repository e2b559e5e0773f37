// Stand-in for the RTC SDK org.leiartc (an RTC engine with its servers can't be had here):
// what a source's content favours; its code is the ordinal.
package org.leiartc;

public enum VideoContentHint {
    CONTENT_HINT_DETAILS
}
