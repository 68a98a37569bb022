package com.galritia.sdk

/**
 * A keyed data set: values, lists and nested data sets by name, in the order they were put.
 */
class GSDataSet : LinkedHashMap<String?, Any?>()
