// Stand-in for io.piano.android.altetra (not public): the answer to a load.
package io.piano.android.altetra

interface LoadCallback<T> {
    fun onSuccess(result: T)
    fun onError(exception: Throwable)
}
