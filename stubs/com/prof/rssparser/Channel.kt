// Stand-in for RSS-Parser (not served here): a parsed feed.
package com.prof.rssparser

class Channel(val articles: List<Article>)
