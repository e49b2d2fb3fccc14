/*
 * Converts Markdown text to an HTML string with CommonMark, building a default parser and renderer
 * on every call.
 */
package com.jalrovio.android.module.common.extensions

import org.commonmark.node.Node
import org.commonmark.parser.Parser
import org.commonmark.renderer.html.HtmlRenderer

fun String.fromMarkdownToHtml(): String {
    val parser = Parser.builder().build()
    val node: Node = parser.parse(this)
    val renderer = HtmlRenderer.builder().build()
    return renderer.render(node)
}
