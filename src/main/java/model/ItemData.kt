package model

/** What a list row stands for; subclasses carry the row's own fields. */
open class ItemData
