/*
 * Supplies fixed sample data: four named users with hard-coded UUIDs and six grocery expenses
 * split among them in different modes. Both lists are computed getters that build new objects on
 * each access. Expenses find their users by position in a fresh user list, so ids stay consistent
 * across calls. The shorthand properties at the top are read once, when the object initializes.
 */
package com.lantano.data.local

import com.lantano.billCalculationSystem.DiscountMode
import com.lantano.billCalculationSystem.SplitMode
import com.lantano.billCalculationSystem.TaxMode
import com.lantano.data.Expense
import com.lantano.data.User
import java.util.UUID

object LocalDataProvider {

    /**
     * This works even though usersData is declared below, because a getter-only property has no
     * backing field that must be initialized first.
     */
    val oneUser: User = usersData[0]
    /**
     * take(2) yields Bily and Bob, and take(3) adds Joe; each slice comes from its own getter
     * call.
     */
    val twoUsers: List<User> = usersData.take(2)
    val threeUsers: List<User> = usersData.take(3)

    /**
     * This is the Milk expense, built by its own call to expensesData, so later reads of the list
     * return different Expense instances.
     */
    val defaultExpense: Expense = expensesData[0]

    // Builds a fresh list on every access
    val usersData: List<User>
        get() {
            // Ids are parsed from fixed strings, so every call yields users with the same ids even
            // though the User objects are new.
            return listOf(
                User(
                    "Bily",
                    UUID.fromString("b20f0250-4fc7-42d0-bbf5-92a5016d4580")
                ),
                User(
                    "Bob",
                    UUID.fromString("d0e7e3a5-c02c-41f8-bfcf-084398e98a8e")
                ),
                User(
                    "Joe",
                    UUID.fromString("aac50c2c-5b33-4119-aa11-c9a7965981dd")
                ),
                User(
                    "Jane",
                    UUID.fromString("c7b2bde8-5faa-4dc9-9fc5-09d9674c392f")
                )
            )
        }

    /**
     * Fields left out, such as taxMode on Milk, take the Expense constructor defaults.
     */
    val expensesData: List<Expense>
        get() {
            // Index i matches the i-th entry of usersData, so userIds[0] is Bily and userIds[3] is
            // Jane; fewer than four users would make the index 3 lookups throw
            // IndexOutOfBoundsException.
            val userIds = usersData.map { it.id.toString() }
            // Split maps are keyed by the user id string rather than the User object; Yogurt, for
            // example, gives Jane 2.0 against 1.0 for each other user under AsParts.
            return listOf(
                Expense(
                    name = "Milk",
                    amount = 11.50,
                    quantity = 1,
                    splitMode = SplitMode.Equally,
                    split = mapOf(userIds[0] to 1.0),
                    withTaxes = false,
                    withDiscount = false,
                    id = UUID.fromString("79611691-e5ba-4c6e-9437-ade603f7da5f")
                ),
                Expense(
                    name = "Banana",
                    amount = 2.99,
                    quantity = 1,
                    splitMode = SplitMode.Equally,
                    split = mapOf(
                        userIds[2] to 1.0,
                        userIds[3] to 1.0
                    ),
                    withTaxes = true,
                    withDiscount = false,
                    taxMode = TaxMode.Percentage,
                    taxValue = 15.0,
                    id = UUID.fromString("bb9491fa-65e1-47d3-b2c8-a66ab976ab9b")
                ),
                Expense(
                    name = "Eggs",
                    amount = 24.0,
                    quantity = 1,
                    splitMode = SplitMode.AsAmount,
                    split = mapOf(
                        userIds[0] to 10.0,
                        userIds[1] to 1.0,
                        userIds[3] to 3.0
                    ),
                    withTaxes = false,
                    withDiscount = true,
                    discountMode = DiscountMode.Amount,
                    discountValue = 10.0,
                    id = UUID.fromString("08fcad1d-98f8-4833-9f1c-4b5063091eef")
                ),
                Expense(
                    name = "Cheese",
                    amount = 5.0,
                    quantity = 1,
                    splitMode = SplitMode.AsAmount,
                    split = mapOf(
                        userIds[1] to 0.75,
                        userIds[2] to 5.0
                    ),
                    withTaxes = true,
                    withDiscount = false,
                    taxMode = TaxMode.Percentage,
                    taxValue = 15.0,
                    id = UUID.fromString("fe9c2df1-fd78-4e90-bf9f-b3b0b6679f71")
                ),
                Expense(
                    name = "Butter",
                    amount = 6.5,
                    quantity = 1,
                    splitMode = SplitMode.AsParts,
                    split = mapOf(
                        userIds[1] to 1.0,
                        userIds[3] to 3.0
                    ),
                    withTaxes = true,
                    withDiscount = false,
                    taxMode = TaxMode.Percentage,
                    taxValue = 15.0,
                    id = UUID.fromString("18f73b08-63cd-449e-b778-bd1bb7492daa")
                ),
                Expense(
                    name = "Yogurt",
                    amount = 7.85,
                    quantity = 1,
                    splitMode = SplitMode.AsParts,
                    split = mapOf(
                        userIds[0] to 1.0,
                        userIds[1] to 1.0,
                        userIds[2] to 1.0,
                        userIds[3] to 2.0
                    ),
                    withTaxes = true,
                    withDiscount = true,
                    taxMode = TaxMode.Percentage,
                    taxValue = 15.0,
                    discountMode = DiscountMode.Percentage,
                    discountValue = 20.0,
                    id = UUID.fromString("f3599798-ac35-458f-9cd7-d262187a0365")
                )
            )
        }
}
