package com.evrorio.searchEVO.settings

import model.AppUsageRecord

/** The app's shown name, as ChooseAPPActivity's rows read it. */
val AppUsageRecord.label: String
    get() = name

/** The app's own icon file ("" for none), as ChooseAPPActivity's rows read it. */
val AppUsageRecord.iconInfo: String
    get() = icon
