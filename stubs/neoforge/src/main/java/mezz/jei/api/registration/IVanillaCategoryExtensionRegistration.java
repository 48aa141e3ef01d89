// Stand-in for JEI's IVanillaCategoryExtensionRegistration.
package mezz.jei.api.registration;

public interface IVanillaCategoryExtensionRegistration {
}
