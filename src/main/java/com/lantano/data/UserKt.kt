@file:JvmName("UserKt")

package com.lantano.data

/**
 * Drops every user with this id, not just the first; other fields are ignored.
 */
operator fun List<User>.minus(user: User): List<User> = this.filter { it.id != user.id }

// Removes the first user with the same id, if any, in place.
fun MutableList<User>.minus(user: User) {
    val iterator = this.iterator()
    while (iterator.hasNext()) {
        if (iterator.next().id == user.id) {
            iterator.remove()
            break
        }
    }
}

fun List<User>.containsById(user: User) = any { it.id == user.id }
