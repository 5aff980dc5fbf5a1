/*
 * Checks UserHasMandatoryFieldsUseCase, which takes account info and a list of field names and
 * answers whether every named field is filled. This is plain JUnit with no Robolectric. The
 * helpers vary only the first name and the year of birth, and pass the field names straight
 * through to invoke().
 */
package ie.brisavia.registration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ie.brisavia.billing.flip_pay.models.AccountInfo;

import org.junit.Test;

/** Whether a signed-in reader must complete their profile before reading metered articles. */
public class UserHasMandatoryFieldsUseCaseTest {
    private static AccountInfo account(String firstName, String yearOfBirth) {
        // The other values are fixed; with them, the first test's "city" field counts as filled.
        return new AccountInfo("uid", firstName, "Last", "a@b.example", "", "", yearOfBirth, "", "Cork", "IE", "", "", "");
    }

    private static boolean has(AccountInfo account, String... fields) {
        return new UserHasMandatoryFieldsUseCase(account, fields).invoke();
    }

    @Test
    public void aBlankMandatoryFieldIsMissing() {
        assertTrue(has(account("Ann", "1980"), "firstName", "yearofbirth", "city"));
        // A single space counts as blank.
        assertFalse(has(account("Ann", " "), "firstName", "yearofbirth"));
        assertFalse(has(account("", "1980"), "firstName"));
    }

    @Test
    public void gigyaPathsAndCaseNameTheSameField() {
        // A dotted prefix and the case of the letters are ignored when a field is named.
        assertFalse(has(account("", "1980"), "profile.firstName"));
        assertFalse(has(account("Ann", ""), "data.YEAROFBIRTH"));
        assertTrue(has(account("Ann", "1980"), "profile.FirstName", "data.yearOfBirth"));
    }

    @Test
    public void unknownFieldsAreSkippedAndNoListAsksForNothing() {
        assertTrue(has(account("Ann", ""), "favouriteColour"));
        // A null list returns true even when fields are blank, whereas a null account returns
        // false even with no list.
        assertTrue(new UserHasMandatoryFieldsUseCase(account("", ""), null).invoke());
    }

    @Test
    public void withoutAccountInfoNothingCountsAsComplete() {
        assertFalse(new UserHasMandatoryFieldsUseCase(null, new String[]{"firstName"}).invoke());
        assertFalse(new UserHasMandatoryFieldsUseCase(null, null).invoke());
    }
}
