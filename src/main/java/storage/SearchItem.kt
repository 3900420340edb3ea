package storage

/** A search engine to seed: its name, URL template and stored icon file. */
data class SearchItem(
    val title: String,
    val text: String,
    val iconPath: String?,
)
