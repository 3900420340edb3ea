package model

/** Look of a list row: textStyle is the title's Typeface style (0 normal, 1 bold, 2 italic). */
class ItemStyle(val textStyle: Int)
