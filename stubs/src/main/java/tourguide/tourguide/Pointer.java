// Stand-in for tourguide.tourguide.Pointer (TourGuide library): asks TourGuide to mark the centre of the target view.
package tourguide.tourguide;

public class Pointer {
}
