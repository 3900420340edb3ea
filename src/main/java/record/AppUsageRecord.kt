package record

/** The Room app entity under the name the corner screen imports it by. */
typealias AppUsageRecord = com.evrorio.searchEVO.roomDB.APPModel
