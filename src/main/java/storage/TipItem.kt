package storage

/** A usage tip to seed as a pinned text. */
data class TipItem(val text: String)
