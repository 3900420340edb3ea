package query

/** Takes the queries a Kotlin SearchBox submits; the box only keeps a reference to it. */
interface QueryHandler
