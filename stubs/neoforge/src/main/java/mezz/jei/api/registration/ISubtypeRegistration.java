// Stand-in for JEI's ISubtypeRegistration.
package mezz.jei.api.registration;

public interface ISubtypeRegistration {
}
