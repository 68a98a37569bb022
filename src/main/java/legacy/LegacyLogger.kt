package legacy

// TODO(helper): stub for the build
object LegacyLogger {
    @JvmStatic fun log(message: String) { TODO() }
}
