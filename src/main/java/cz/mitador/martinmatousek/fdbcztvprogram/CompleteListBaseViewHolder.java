package cz.mitador.martinmatousek.fdbcztvprogram;

/**
 * Common type of the row holders in bezi_adapter, so one variable can hold either a station row or
 * a header row.
 */
class CompleteListBaseViewHolder {
}
