package ie.brisavia.model.article

/**
 * Topic and region string arrays, both empty by default.
 */
class Tags(val topics: Array<String> = arrayOf(), val regions: Array<String> = arrayOf())
