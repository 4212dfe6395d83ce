package co.touchlab.kermit

/**
 * Subclasses must implement only log. Each of v, d, i, w, e and a forwards to it with a fixed
 * Severity, so a subclass that overrides only log still receives every level. The Throwable
 * defaults to null when a caller has no exception to attach. isLoggable returns true for every
 * Severity unless overridden, so a writer that should drop some levels must override it.
 */
@Suppress("unused")
abstract class LogWriter {
    /**
     * @return if this LogWriter supports logging at the provided [Severity] level.
     */
    open fun isLoggable(
        severity: Severity
    ): Boolean = true

    open fun isLoggable(tag: String, severity: Severity): Boolean = isLoggable(severity)

    /**
     * Log a message to this LogWriter at the [Severity.Verbose] level.  Intended to be
     * used only by a [Logger]
     *
     * @param message Value to be logged
     * @param tag The user-defined label for this log statement.
     * @param throwable Any exception that should be logged with this message
     */
    open fun v(message: String, tag: String, throwable: Throwable? = null) =
        log(severity = Severity.Verbose, message = message, tag = tag, throwable = throwable)

    /**
     * Log a message to this LogWriter at the [Severity.Debug] level.  Intended to be
     * used only by a [Logger]
     *
     * @param message Value to be logged
     * @param tag The user-defined label for this log statement.
     * @param throwable Any exception that should be logged with this message
     */
    open fun d(message: String, tag: String, throwable: Throwable? = null) =
        log(Severity.Debug, message, tag, throwable)

    /**
     * Log a message to this LogWriter at the [Severity.Info] level.  Intended to be
     * used only by a [Logger]
     *
     * @param message Value to be logged
     * @param tag The user-defined label for this log statement.
     * @param throwable Any exception that should be logged with this message
     */
    open fun i(message: String, tag: String, throwable: Throwable? = null) =
        log(Severity.Info, message, tag, throwable)

    /**
     * Log a message to this LogWriter at the [Severity.Warn] level.  Intended to be
     * used only by a [Logger]
     *
     * @param message Value to be logged
     * @param tag The user-defined label for this log statement.
     * @param throwable Any exception that should be logged with this message
     */
    open fun w(message: String, tag: String, throwable: Throwable? = null) =
        log(severity = Severity.Warn, message = message, tag = tag, throwable = throwable)

    /**
     * Log a message to this LogWriter at the [Severity.Error] level.  Intended to be
     * used only by a [Logger]
     *
     * @param message Value to be logged
     * @param tag The user-defined label for this log statement.
     * @param throwable Any exception that should be logged with this message
     */
    open fun e(message: String, tag: String, throwable: Throwable? = null) =
        log(Severity.Error, message, tag, throwable)

    /**
     * Log a message to this LogWriter at the [Severity.Assert] level.  Intended to be
     * used only by a [Logger]
     *
     * @param message Value to be logged
     * @param tag The user-defined label for this log statement.
     * @param throwable Any exception that should be logged with this message
     */
    open fun a(message: String, tag: String, throwable: Throwable? = null) =
        log(Severity.Assert, message, tag, throwable)

    /**
     * Log a message to this LogWriter at the specified [Severity].  Intended to be
     * used only by a [Logger]
     *
     * @param severity The [Severity] level at which this log is logging.
     * @param message Value to be logged
     * @param tag The user-defined label for this log statement.
     * @param throwable Any exception that should be logged with this message
     */
    abstract fun log(severity: Severity, message: String, tag: String, throwable: Throwable? = null)
}
