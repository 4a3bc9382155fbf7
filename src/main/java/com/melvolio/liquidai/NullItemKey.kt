/*
 * Key function that returns null for every item, whatever it receives.
 */
package com.melvolio.liquidai

private object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
