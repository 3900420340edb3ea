package model

/** A contact shown in the quick view's contact row: name, phone number and contact id (its photo). */
class ContactItem(
    @JvmField val name: String,
    @JvmField val phone: String,
    @JvmField val photo: Long,
)
