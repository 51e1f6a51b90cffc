package billing

object SuperThemeInfo {

    /** The name of the super theme. */
    fun getThemeInfo() = "Matrix Rain"
}
