/*
 * Turns an item-key function into a key lookup by index over a fixed list.
 */
package com.example.ui.screens

private class BookItemKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<*>
) : Function1<@ParameterName(name = "index") Int, Any?> {
    /**
     * An index outside items throws before key runs.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
