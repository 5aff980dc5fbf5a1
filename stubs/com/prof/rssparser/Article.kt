// Stand-in for RSS-Parser (not served here): one feed item.
package com.prof.rssparser

class Article(val title: String?, val link: String?, val image: String?)
