package record

/** Writes Room rows (insert, update) of any table. */
typealias AppUsageWriter = com.evrorio.searchEVO.roomDB.ModelUpdates
